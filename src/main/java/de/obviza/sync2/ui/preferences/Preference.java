package de.obviza.sync2.ui.preferences;

import android.os.Bundle;

import de.obviza.sync2.preferences.Preferences;

/**
 *
 * Represents a Preference Item.
 *
 */
public class Preference {

    /**
     * Kind of widget used to show the preference.
     */
    public enum Type {
        CHECKBOX, TIME_PICKER, COMBO, BUTTON, EDIT_TEXT, SPINNER
    }

    private Preferences pref;
    /**
     * A string resource id, not the text itself.
     */
    private int name;
    /**
     * value and listener are untyped. What they hold depends on the caller and the Type.
     */
    private Object value;
    private Type type;
    private Object listener;
    private Bundle arguments;

    /**
     * Constructs a Preference item
     * @param pref Application Preferences
     * @param name Id of Preference's name resource
     * @param value value of the Preference Item
     * @param type checkbox, timepicker, combo etc
     * @param listener handles Preference click event
     */
    public Preference(Preferences pref, int name, Object value, Type type, Object listener) {
        // This constructor leaves arguments null, so readers of getArguments must handle null.
        this.pref = pref;
        this.name = name;
        this.value = value;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Constructs a Preference item
     * @param pref Application Preferences
     * @param name Id of Preference's name resource
     * @param value value of the Preference Item
     * @param type checkbox, timepicker, combo etc
     * @param listener handles Preference click event
     * @param arguments Preference Fragment arguments
     */
    public Preference(Preferences pref, int name, Object value, Type type, Object listener, Bundle arguments) {
        // Same as the five-argument constructor, plus the fragment arguments.
        this.pref = pref;
        this.name = name;
        this.value = value;
        this.type = type;
        this.listener = listener;
        this.arguments = arguments;
    }

    /**
     * @return Bundle Preference Fragment arguments
     */
    public Bundle getArguments() {
        return arguments;
    }

    /**
     * @param arguments Preference Fragment arguments
     */
    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    /**
     * @return Object Preference click listener
     */
    public Object getListener() {
        return listener;
    }

    /**
     * @param listener Preference click listener
     */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    /**
     * @return Type type of the Preference item (checkbox, time picker, combo etc).
     */
    public Type getType() {
        return type;
    }

    /**
     * @param type type of the Preference item (checkbox, time picker, combo etc).
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * @return Preference Application Preferences.
     */
    public Preferences getPref() {
        return pref;
    }

    /**
     * @param pref Preferences Application Preferences.
     */
    public void setPref(Preferences pref) {
        this.pref = pref;
    }

    /**
     * @return Id of Preference's name resource
     */
    public int getName() {
        return name;
    }

    /**
     * @param name Id of Preference's name resource.
     */
    public void setName(int name) {
        this.name = name;
    }

    /**
     * @return value of the Preference Item.
     */
    public Object getValue() {
        return value;
    }

    /**
     * @param value value of the Preference Item.
     */
    public void setValue(Object value) {
        this.value = value;
    }
}
