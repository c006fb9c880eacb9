package de.obviza.freeversion.beta;

/*
 *  Empty class that triggers the generation of the Android data-binding classes.
 */
public class DataBindingTriggerClass {
}
