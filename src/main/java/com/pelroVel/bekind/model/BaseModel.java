/*
 * Empty base class: no fields, only a public no-argument constructor.
 */
package com.pelroVel.bekind.model;

public class BaseModel {

    public BaseModel() {
    }
}
