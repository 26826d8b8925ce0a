/*
 * BaseEvent carrying a title string, set once in the constructor and read back through getTitle.
 */
package com.sytenix.clink.model.event;

import com.sytenix.clink2.base.model.event.BaseEvent;

public class UpdateTitleEvent implements BaseEvent{

    private String title;

    public UpdateTitleEvent(String title){
        this.title = title;
    }

    public String getTitle(){
        return this.title;
    }

}
