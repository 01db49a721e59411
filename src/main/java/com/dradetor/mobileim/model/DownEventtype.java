package com.dradetor.mobileim.model;

/**
 * Empty holder; the event payload types are its nested classes.
 */
public class DownEventtype
{
}
