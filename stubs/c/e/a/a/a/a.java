// Stands in for the maker's ad SDK: the switch that allows or holds back the next ad show. The
// stand-in shows every ad, so the switch has no effect.
package c.e.a.a.a;

public final class a {
    private a() {
    }

    public static void c(boolean allow) {
    }
}
