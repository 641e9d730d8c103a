/*
 * Defines one conversion from an AdRequest2 to an Optional result.
 */
package com.socdm.adgeneration;

import jp.obnotia.sscore.type.Optional;

interface AdRequestFactory {
    Optional create(AdRequest2 request2);
}
