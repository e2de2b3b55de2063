package com.valtetix.entrenador.trivial;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
