package com.sydania.guia;

public final class R {
    private R() {}
}
