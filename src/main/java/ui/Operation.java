package ui;

public final class Operation {
    public boolean started;
}
