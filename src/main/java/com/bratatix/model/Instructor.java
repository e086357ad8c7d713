package com.bratatix.model;

/**
 * An instructor, as handed to InstructorItemClickListner.
 */
public class Instructor {

}
