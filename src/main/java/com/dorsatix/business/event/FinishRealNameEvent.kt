/*
 * Declares FinishRealNameEvent, an empty class with no fields or methods.
 */
package com.dorsatix.business.event

class FinishRealNameEvent
