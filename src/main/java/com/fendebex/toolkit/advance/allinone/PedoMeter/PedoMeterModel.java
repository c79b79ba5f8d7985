package com.fendebex.toolkit.advance.allinone.PedoMeter;

/**
 * Stored pedometer entry. Utils only uses it as the element type of the stored list.
 */
public class PedoMeterModel {
}
