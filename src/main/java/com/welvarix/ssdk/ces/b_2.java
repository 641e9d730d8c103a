/*
 * Implements D; its callback ignores the message and calls d_2.a(true).
 */
package com.welvarix.ssdk.ces;

import com.welvarix.ssdk.D;

class b_2 implements D {
   b_2(d_2 owner) {
   }

   @Override
   public void a(String message) {
      d_2.a(true);
   }
}
