package de.obviza.vtrainer.settings;

import android.os.Bundle;

/**
 * One row of the settings screen: its key, the string resource of its name, its current value,
 * the kind of control, the listener of that control and optional arguments (e.g. "min"/"max").
 */
public class Setting {

    public enum Type {
        CHECKBOX, PICKER, TIME_PICKER, COMBO, BUTTON
    }

    private final String key;
    private final int name;
    private final Object value;
    private final Type type;
    private final Object listener;
    private final Bundle arguments;

    public Setting(String key, int name, Object value, Type type, Object listener) {
        this(key, name, value, type, listener, null);
    }

    public Setting(String key, int name, Object value, Type type, Object listener, Bundle arguments) {
        this.key = key;
        this.name = name;
        this.value = value;
        this.type = type;
        this.listener = listener;
        this.arguments = arguments;
    }

    public String getKey() {
        return key;
    }

    public int getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }

    public Object getListener() {
        return listener;
    }

    public Bundle getArguments() {
        return arguments;
    }
}
