package app.holders;

public class EventBusHolder {

    /**
     * One instance, created when the class loads, shared by every caller, including
     * ToggleEvent.post.
     */
    public static final f.a.a.c_2 bus = new f.a.a.c_2();

}
