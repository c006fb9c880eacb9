package com.teltetec.gesa.android;

/** Automatically generated file. DO NOT MODIFY */
public final class R
{
    private R()
    {
    }
}
