/*
 * Holds three public integer constants and has no other members or behaviour.
 */
package androidx.work.impl.utils.vGos.gtfzdfxkgdkeehdzeitxhfc;

public final class baauvapvqplummrrlmawpwqjmbrss {
    public static final int NRZLXGYSRQ = -1673900458;
    public static final int OFURTEKYDL = -1600156685;
    public static final int QNKYDLLYRF = 1309967290;
}
