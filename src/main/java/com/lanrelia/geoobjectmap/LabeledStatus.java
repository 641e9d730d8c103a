package com.lanrelia.geoobjectmap;

import java.io.Serializable;

/**
 * A holder of a labeled tag with a status.
 */
public class LabeledStatus implements Serializable {
	/**
	 * For serialization.
	 * @see Serializable
     */
	private static final long serialVersionUID = -7956214909590274636L;

	/**
	 * The display text of the tag.
	 */
	public String label;
	/**
	 * The status of the tag: -1, 0 or 1.
	 */
	public int status;
	/**
	 * The key of the tag.
	 */
	public String key;

	/**
	 * Initializes the object parameters.
	 * @param label The {@link #label}.
	 * @param key The {@link #key}.
     */
	public LabeledStatus(String label, String key) {
		this.label = label;
		// This constructor leaves status at the int default of 0.
		this.key = key;
	}

	/**
	 * Initializes the object parameters.
	 * @param label The {@link #label}.
	 * @param key The {@link #key}.
	 * @param status The {@link #status}; values other than -1 and 1 become 0.
	 */
	public LabeledStatus(String label, String key, int status) {
		this(label, key);
		// Any value other than 1 or -1, such as 2 or -5, becomes 0, so status stays in {-1, 0, 1}.
		switch (status) {
			case 1: this.status = 1; break;
			case -1: this.status = -1; break;
			default: this.status = 0;
		}
	}

}
