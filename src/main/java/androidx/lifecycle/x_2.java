package androidx.lifecycle;

public final class x_2 {
    public static int b;
}
