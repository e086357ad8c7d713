/*
 * Declares one click callback given the clicked item's index and its Instructor.
 */
package com.bratatix.view;

import com.bratatix.model.Instructor;

public interface InstructorItemClickListner {
	public void instructorItemClick(int index, Instructor item);
}
