/*
 * Declares an empty nested Callback interface that has no methods to implement.
 */
package com.obdera.cnedu.ebook.shelf.dialog;

//自定义的各种Dialog的回调函数
public class DialogCallbacks {
	
    public interface Callback {
    	
    }
}
