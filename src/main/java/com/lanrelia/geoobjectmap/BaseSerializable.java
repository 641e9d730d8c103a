package com.lanrelia.geoobjectmap;

import java.io.Serializable;

/**
 * Serializableだけの抽象クラス
 */
public abstract class BaseSerializable implements Serializable {
	
	/** シリアルバージョンID */
	private static final long serialVersionUID = 2243026709017717891L;

}
