package com.teltetec.kathylib;

/** Automatically generated file. DO NOT MODIFY */
public final class R
{
    private R()
    {
    }
}
