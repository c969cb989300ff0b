/*
 * Holds three strings (aussteller, branchen, vortrag) in one lazily created shared instance, so
 * every screen reads the texts stored once by the start screen.
 */
package de.callevel.iemesse;

public class globals {

    private static globals instance;

    private String aussteller;
    private String branchen;
    private String vortrag;

    private globals(){}

    public void set_aussteller(String from_set) { this.aussteller = from_set; }
    public String get_aussteller() { return this.aussteller; }
    public void set_branchen(String from_set) { this.branchen = from_set; }
    public String get_branchen() { return this.branchen; }
    public void set_vortrag(String from_set) { this.vortrag = from_set; }
    public String get_vortrag() { return this.vortrag; }

    /**
     * Synchronized so that two threads calling this first cannot each build an instance; every
     * later call returns the same object.
     */
    public static synchronized globals getInstance() {

        if (globals.instance==null) {
            globals.instance=new globals();
        }

        return globals.instance;
    }

}
