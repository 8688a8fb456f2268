/*
 * Holds one instance of each of seven tool fragments, all created in the constructor, plus a
 * separate current-fragment reference. Each getter returns the same instance on every call, so a
 * tool's fragment object lasts as long as the handler. setCurrentFragment and resetCurrentFragment
 * only change which fragment is recorded as current; they never create or replace the seven held
 * here.
 */
package se.valreria.lindabventilationtools.model;

import android.support.v4.app.Fragment;

import se.valreria.lindabventilationtools.FragmentAirCapacity;
import se.valreria.lindabventilationtools.FragmentDuctCalc;
import se.valreria.lindabventilationtools.FragmentInsulation;
import se.valreria.lindabventilationtools.FragmentKValue;
import se.valreria.lindabventilationtools.FragmentOffsetBend;
import se.valreria.lindabventilationtools.FragmentOffsetTPiece;
import se.valreria.lindabventilationtools.FragmentRoofAngle;

public class FragmentHandler {
	private Fragment fragDuctCalc;
	private Fragment fragOffsetBend;
	private Fragment fragOffsetTPiece;
	private Fragment fragInsulation;
	private Fragment fragRoofAngle;
	private Fragment fragAirCapacity;
	private Fragment fragKValue;
	/**
	 * Null until setCurrentFragment is called and again after resetCurrentFragment; it may hold
	 * any fragment, not only one of the seven above.
	 */
	private Fragment currentFragment;

	public FragmentHandler() {
		fragDuctCalc = new FragmentDuctCalc();
		fragOffsetBend = new FragmentOffsetBend();
		fragOffsetTPiece = new FragmentOffsetTPiece();
		fragInsulation = new FragmentInsulation();
		fragRoofAngle = new FragmentRoofAngle();
		fragAirCapacity = new FragmentAirCapacity();
		fragKValue = new FragmentKValue();
	}

	public Fragment getDuctCalc() {
		return fragDuctCalc;
	}

	public Fragment getOffsetBend() {
		return fragOffsetBend;
	}

	public Fragment getOffsetTPiece() {
		return fragOffsetTPiece;
	}

	public Fragment getInsulation() {
		return fragInsulation;
	}

	public Fragment getRoofAngle() {
		return fragRoofAngle;
	}

	public Fragment getAirCapacity() {
		return fragAirCapacity;
	}

	public Fragment getKValue() {
		return fragKValue;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public void setCurrentFragment(Fragment newFragment) {
		currentFragment = newFragment;
	}

	public void resetCurrentFragment() {
		currentFragment = null;
	}
}
