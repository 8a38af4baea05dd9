package marshal;

public final class ParcelSupport {
    public static int marker;
}
