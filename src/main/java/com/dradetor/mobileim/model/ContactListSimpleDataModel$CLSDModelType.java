package com.dradetor.mobileim.model;

/**
 * Where ContactListSimpleDataModel puts a contact it adds or meets again: in front, or at the back.
 */
public enum ContactListSimpleDataModel$CLSDModelType {
	Front, Back
}
