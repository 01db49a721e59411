package com.dradetor.mobileim.model;

/**
 * Marker with no methods; every payload class implements it.
 */
public abstract interface DownEventtype$DownEventType
{
}
