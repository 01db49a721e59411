package com.dradetor.mobileim.model;

/**
 * Payload for events that carry no data; it has no fields.
 */
public class DownEventtype$DownEventVoid
  implements DownEventtype$DownEventType
{
}
