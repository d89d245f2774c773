/*
 * Process-wide exam state kept in one lazily created instance with public, mutable fields. It
 * holds the question lists and their temp copies, the section list and the current position, the
 * display and cache lists, and paging offsets and limits for each list.
 */
package com.obdera.cnedu.ebook.exam.loader;

import com.obdera.cnedu.ebook.exam.bean.ExamEbook;
import com.obdera.cnedu.ebook.exam.bean.ExamItem;

import java.util.ArrayList;
import java.util.List;

public class ExamState{

	private static ExamState instance ;

	private ExamState(){}

	/**
	 * The first call creates the instance; later calls return that same one.
	 */
	public static ExamState getInstance(){
		if(instance==null)instance = new ExamState() ;
		return instance ;
	}

	public ArrayList<ExamItem> allQuestions = new ArrayList<ExamItem>() ;
	public ArrayList<ExamItem> misQuestions = new ArrayList<ExamItem>() ;
	public ArrayList<ExamItem> favQuestions = new ArrayList<ExamItem>() ;

	public ArrayList<ExamItem> tempAllQuestions = new ArrayList<ExamItem>() ;
	public ArrayList<ExamItem> tempMisQuestions = new ArrayList<ExamItem>() ;
	public ArrayList<ExamItem> tempFavQuestions = new ArrayList<ExamItem>() ;

	public ArrayList<ExamEbook> sections = new ArrayList<ExamEbook>();

	public ExamEbook currentSection = null;
	public int currentIndex = 0 ;
	public String currentId = null ;

	public List<ExamItem> displayList = new ArrayList<ExamItem>() ;
	public List<ExamItem> cachedList = new ArrayList<ExamItem>();

	public boolean isLoaded = false ;

	/**
	 * Each list pages from offset 0 with a limit of 9.
	 */
	public int allOffset=0,allLimit=9,misOffset=0,misLimit=9;
	public int favOffset=0,favLimit=9,recOffset=0,recLimit=9;

	public boolean hasAll = false,hasMis = false,hasFav = false;

	public boolean isReady = false ;

	public int mode = 0 ;

}
