package com.telrivel.peacantdoctor.question.model;

import android.annotation.SuppressLint;

import java.util.ArrayList;

/**
 * Category labels filled once at class load. The order of the adds fixes each label's index.
 */
public class QuestionCategories {
    @SuppressLint("UseSparseArrays")
	public static final ArrayList<String> categoryNames = new ArrayList<String>();
    
    static {
        categoryNames.add("综合");
        categoryNames.add("问病");
        categoryNames.add("问虫");
        categoryNames.add("问除草");
        categoryNames.add("问药");
        categoryNames.add("其他");
    }
}
