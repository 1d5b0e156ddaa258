package com.drarevel.masterpay.Model.SystemServices.Location.NearestLocation;

/**
 * The "P" part of a Location. LocationNearest reads the coordinates from the raw JSON, so this
 * holds no fields.
 */
public class P {
}
