/*
 * Groups the connector, bend and T piece that make up one offset assembly, with an integer cc. It
 * is a plain holder: the setters do not check their input, and any part may be null.
 */
package se.valreria.objectmodel;

public class OffsetTPieceSystem {

    private Connector connector;
    private Bend bend;
    private TPiece tPiece;
    private int cc;

    public Connector getConnector() {
        return connector;
    }

    public void setConnector(Connector connector) {
        this.connector = connector;
    }

    public Bend getBend() {
        return bend;
    }

    public void setBend(Bend bend) {
        this.bend = bend;
    }

    public TPiece getTPiece() {
        return tPiece;
    }

    public void setTPiece(TPiece tPiece) {
        this.tPiece = tPiece;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    /**
     * Parts are printed through their own toString, and an unset part prints as "null".
     */
    @Override
    public String toString() {
        String retval = "TPieceObject{" +
                "connector=" + connector +
                ", bend=" + bend +
                ", tPiece=" + tPiece +
                ", cc=" + cc +
                '}';
        return retval;
    }
}
