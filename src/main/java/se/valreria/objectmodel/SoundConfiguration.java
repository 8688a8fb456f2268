/*
 * Describes one sound setup of a product by its flow pattern, duct connection, system type,
 * laminar and adjustment values. Each setup has its list of Curves. The values are public strings
 * taken as given, with no parsing or checking.
 */
package se.valreria.objectmodel;

import java.util.List;

public class SoundConfiguration {

    public String FlowPattern;
    public String DuctConnection;
    public String SystemType;
    public String Laminar;
    public String Adjustment;
    public List<Curve> Curves;


    /**
     * The curve list is stored by reference, so later changes to the caller's list show up here.
     */
    public SoundConfiguration(String flowPattern, String ductConnection,
                              String systemType, String laminar, String adjustment,
                              List<Curve> Curves) {

        FlowPattern = flowPattern;
        DuctConnection = ductConnection;
        SystemType = systemType;
        Laminar = laminar;
        Adjustment = adjustment;
        this.Curves = Curves;
    }

    /**
     * Leaves all fields null, including Curves.
     */
    public SoundConfiguration(){

    }

    public String getFlowPattern() {
        return FlowPattern;
    }

    public String getDuctConnection() {
        return DuctConnection;
    }

    public String getSystemType() {
        return SystemType;
    }

    public String getLaminar() {
        return Laminar;
    }

    public String getAdjustment() {
        return Adjustment;
    }

    public List<Curve> getCurves() {
        return Curves;
    }

    /**
     * Builds multi-line text and calls Curves.toString(), which throws NullPointerException if
     * Curves is null.
     */
    @Override
    public String toString() {
        return "SoundConfig: [\n\tflowPattern=" + FlowPattern + ",\n\tductConnection=" + DuctConnection +
                ",\n\tsystemType=" + SystemType + ",\n\tLaminar=" + Laminar + ",\n\tAdjustment=" + Adjustment +
                ",\n\t" + Curves.toString() + "\n]";
    }
}
