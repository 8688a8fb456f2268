/*
 * Holds one labelled value with an optional unit for display, tagged with a ResultType and a
 * TypeOfResult. The constructor used decides the display kind: the four-argument form gives
 * Normal, and the text form gives Title or Text. getValue turns the stored value into what is
 * shown, with "-" for missing values and Double values rounded to the set number of decimals.
 */
package se.valreria.lindabventilationtools.userControls.Model;

import java.text.DecimalFormat;

public class ResultModel {

    private final String TAG = "ResultModel";

    private String m_Text; // = String of text desribing the Value (Example: Table No:)
    private String m_Unit; // = String of the Unit (Example: L or L/s)
    private Object m_Value; // = The Value of the Model (Example: 35 or 3878)
    private int m_NumberOfDecimals; // = Numbers of decimals
    private TypeOfResult mTypeOfResult;
    private ResultType mResultType;

    public  enum TypeOfResult{
        Normal, Text, Title
    }

    public enum ResultType{
        Result, Error,Title
    }


    public ResultModel() {
    }

    /**
     * Used for numeric results: the display kind is Normal and decimals start at 0, so Doubles
     * show as whole numbers until setNumberOfDecimals is called.
     */
    public ResultModel(String text, Object value, String unit, ResultType resultType){
        this.m_Text  = text;
        this.m_Unit = unit;
        this.m_Value = value;
        this.mResultType = resultType;
        this.m_NumberOfDecimals = 0;
        this.mTypeOfResult = TypeOfResult.Normal;
    }

    /**
     * Used for text-only rows: the unit stays null. A Title result type gives a Title display
     * kind, and every other result type gives Text.
     */
    public ResultModel(String text, String value, ResultType resultType) {
        this.m_Text = text;
        this.m_Value = value;
        this.mResultType = resultType;

        if(this.mResultType == ResultType.Title){
            mTypeOfResult = TypeOfResult.Title;
        }
        else{
            mTypeOfResult = TypeOfResult.Text;
        }
    }

    /**
     * Only changes how Double values are formatted in getValue.
     */
    public void setNumberOfDecimals(int num){
        m_NumberOfDecimals = num;
    }

    public TypeOfResult getTypeOfResult(){
        return mTypeOfResult;
    }

    public String getText() {
        return m_Text;
    }

    public void setText(String text) {
        this.m_Text = text;
    }

    public String getUnit() {
        return m_Unit;
    }

    public String getUnitAsValue(){
        return m_Unit;
    }

    public void setUnit(String unit) {
        this.m_Unit = unit;
    }

    /**
     * Null gives "-" and a String is returned unchanged. For a Double, the pattern gets one
     * optional digit per decimal, so 3.14159 with 2 decimals uses "#.##" and gives "3.14", and 0
     * decimals uses "#" and gives "3". Rounding is DecimalFormat's default half-even (2.5 gives
     * "2"), the separator follows the default locale, and NaN gives "-". Any other value is
     * returned unchanged after its text is parsed as an int, so text that is not an integer throws
     * NumberFormatException.
     */
    public Object getValue() {
        Object output;
        if(m_Value == null){
            output = "-";
        }
        else if(m_Value instanceof String) {
            output = m_Value;
        }
        else if(m_Value instanceof Double){
            String decimalPattern = "";
            for (int i = 0; i < m_NumberOfDecimals; i++){
                decimalPattern += "#";
            }
            DecimalFormat df;
            if(decimalPattern.length() > 0){
                df = new DecimalFormat("#." + decimalPattern);
            }
            else{
                df = new DecimalFormat("#");
            }
            Double tmp = Double.parseDouble(m_Value.toString());
            output = Double.isNaN(tmp) ? "-" : df.format(m_Value);
        }
        else{
            Integer tmp = Integer.parseInt(m_Value.toString());
            output = tmp == null ? "-" : m_Value;
        }
        return output;
    }

    public void setValue(Object value) {
        this.m_Value = value;
    }

    public void setResultType(ResultType resultType){this.mResultType = resultType;}
    public ResultType getResultType(){ return this.mResultType; }
}
