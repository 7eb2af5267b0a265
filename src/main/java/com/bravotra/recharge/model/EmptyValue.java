/*
 * Fieldless serializable type; Gson writes an instance as an empty JSON object.
 */
package com.bravotra.recharge.model;

import java.io.Serializable;

public final class EmptyValue implements Serializable{
}
