package com.zalnoza.patients.model.base;

/**
 * Common base of the API models.
 */
public abstract class BaseModel {
}
