/*
 * Mutable holder for one event's name, start, end, description and id, all kept as strings. The
 * fields are package-private, so code in this package can read or write them without the
 * accessors.
 */
package com.solravex.panelos12.notification.model;

public class EventModelOS12N {
    String nameOfEvent;
    String startDatesEvent;
    String endDatesEvent;
    String descriptionsEvent;
    String idEvent;

    /**
     * The arguments are assigned in declared order: name, start, end, description, id.
     */
    public EventModelOS12N(String nameOfEvent, String startDatesEvent, String endDatesEvent, String descriptionsEvent, String idEvent) {
        this.nameOfEvent = nameOfEvent;
        this.startDatesEvent = startDatesEvent;
        this.endDatesEvent = endDatesEvent;
        this.descriptionsEvent = descriptionsEvent;
        this.idEvent = idEvent;
    }

    /**
     * Leaves every field null, to be filled afterwards through the setters.
     */
    public EventModelOS12N() {

    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public String getStartDatesEvent() {
        return startDatesEvent;
    }

    public void setStartDatesEvent(String startDatesEvent) {
        this.startDatesEvent = startDatesEvent;
    }

    public String getEndDatesEvent() {
        return endDatesEvent;
    }

    public void setEndDatesEvent(String endDatesEvent) {
        this.endDatesEvent = endDatesEvent;
    }

    public String getDescriptionsEvent() {
        return descriptionsEvent;
    }

    public void setDescriptionsEvent(String descriptionsEvent) {
        this.descriptionsEvent = descriptionsEvent;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }
}
