package com.customer.entity;

/**
 * Empty final class with nothing to call or extend.
 */
public final class ContactUtils {
}
