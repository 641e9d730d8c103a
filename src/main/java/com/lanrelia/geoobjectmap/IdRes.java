package com.lanrelia.geoobjectmap;

/**
 * Names the app's view id resources under the names the screens use; each points at its generated R
 * field.
 */
public final class IdRes {
    private IdRes() {
    }
    public static final int scrollView = R.id.scrollView;
    public static final int editName = R.id.editName;
    public static final int editMemo = R.id.editMemo;
    public static final int pictureFragment = R.id.pictureFragment;
    public static final int submit = R.id.submit;
    public static final int t1 = R.id.t1;
    public static final int q1 = R.id.q1;
    public static final int r1 = R.id.r1;
    public static final int s1 = R.id.s1;
    public static final int u1 = R.id.u1;
    public static final int k0 = R.id.k0;
    public static final int h2 = R.id.h2;
    public static final int g2 = R.id.g2;
    public static final int f2 = R.id.f2;
}
