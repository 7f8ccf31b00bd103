package com.dortefen.wbche.event;

/**
 * Posted when the home tab is tapped again; subscribers of ListToTopEvent receive it.
 */
public class HomeTabReselectedEvent extends ListToTopEvent {
}
