/*
 * Holds download state in statics shared across threads: the queue of pending books, the book
 * being downloaded now and the store. The queue is created lazily as a CopyOnWriteArrayList, so
 * one thread can iterate it while another adds or removes books.
 */
package com.obdera.cnedu.ebook.shelf.download;

import com.obdera.cnedu.ebook.shopping.model.EbookItem;
import com.obdera.frame.log.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载队列: shared by the download worker, the shelf's delete thread and the service's receivers
 */
public class DownloadQueue
{

	/**
	 * Set by the worker just before each startNextDownload call.
	 */
	private static EbookItem currentBook;
	private static List<EbookItem> queue;
	private static DownloadStore store;

	public static EbookItem getCurrentBook()
	{
		return currentBook;
	}

	public static List<EbookItem> getQueue()
	{
		if (null == queue)
			queue = new CopyOnWriteArrayList<EbookItem>();
		return queue;
	}

	public static void setCurrentBook(EbookItem book)
	{
		currentBook = book;
	}

	public static void addToQueue(EbookItem ebookItem)
	{
		getQueue();
		if (null != queue)
			queue.add(ebookItem);
	}

	public static void removeFromQueue(EbookItem ebookItem)
	{
		// Unlike addToQueue, this does not create the queue, so before the first add it does
		// nothing.
		if (null != queue)
			queue.remove(ebookItem);
	}

	public static void removeFromQueueById(String bookId)
	{
		List<EbookItem> queue = getQueue();
		Iterator<EbookItem> iterator = queue.iterator();
		while (iterator.hasNext())
		{
			EbookItem book = iterator.next();
			// Removes only the first book with this id.
			if (book.getBookId().equals(bookId))
			{
				Logger.info("main", "移除下载队列中的某个");
				getQueue().remove(book);
				break;
			}
		}
	}

	public static void clearQueue()
	{
		Logger.info("main", "清除下载队列");
		getQueue().clear();
	}

	/**
	 * Read once in BookDownloadService.onCreate, so setStore must be called before the service is
	 * created.
	 */
	public static DownloadStore getStore()
	{
		return store;
	}

	public static void setStore(DownloadStore sqliteDownloadStore)
	{
		store = sqliteDownloadStore;
	}
	

}
