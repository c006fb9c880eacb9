package com.teltetec.utilitylibrary;

/** Automatically generated file. DO NOT MODIFY */
public final class R
{
    private R()
    {
    }
}
