package se.valreria.lindabventilationtools;

import android.app.Application;

import se.valreria.lindabventilationtools.Misc.FieldHandler;

/**
 * The application: holds the one FieldHandler that every screen formats and parses values with.
 */
public class VentTools extends Application {
    private FieldHandler _fieldHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Made once in onCreate, so every screen gets this same instance; before onCreate the
        // getter returns null.
        _fieldHandler = new FieldHandler();
    }

    public FieldHandler getFieldHandler() {
        return _fieldHandler;
    }
}
