/*
 * Pairs a position label with a K value. The one-argument constructor sets K to 0, and the
 * no-argument constructor leaves both fields at their defaults.
 */
package se.valreria.objectmodel;

public class Curve {

    public String Position;
    public double KValue;

    public Curve(){

    }

    public Curve(String position, double kValue){
        this.Position = position;
        this.KValue = kValue;
    }
    public Curve(String position){
        this.Position = position;
        this.KValue = 0;
    }

    public String getPosition() {
        return Position;
    }

    public double getKValue() {
        return KValue;
    }

    /**
     * Gives text like "Curve: [Position=A, K-value=1.5]".
     */
    @Override
    public String toString() {
        return "Curve: [Position=" + Position + ", K-value=" + KValue + "]";
    }

}
