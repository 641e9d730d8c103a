package com.socdm.d.adgeneration.adapter.admob;

public final class R {
   private R() {
   }
}
