/*
 * Declares RegisterStep2Fragment as a class with no fields or methods.
 */
package com.bravero.ymctoc.ui.fragment;

public class RegisterStep2Fragment {

}
