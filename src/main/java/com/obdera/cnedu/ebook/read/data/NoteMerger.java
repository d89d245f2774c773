/*
 * Saves a range record as type 8 after widening it over the stored ranges of the same book,
 * chapter and section that overlap it. attach normalizes the section key, serializes the range,
 * then calls mergeOverlap until it reports no change, recording each absorbed target's recordId in
 * relatedKeys. overlapRange tests overlap and leaves the union in the mergedRange field, which
 * mergeOverlap reads straight after a true result, so those two calls must stay back to back.
 */
package com.obdera.cnedu.ebook.read.data;

import com.obdera.lib.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class NoteMerger {
	private ReadRecordDao recordDao = new ReadRecordDao();
	private String mergedRange = "";

	public void attach(ActionRecord ar) {
		if (ar == null) {
			return;
		}
		// An empty or "0" section falls back to the chapter id, and when that is also empty or
		// "0", to the catalog id if it is set; the result must parse as an integer for the query
		// below.
		if (ar.sectionId == null || ar.sectionId.equalsIgnoreCase("") || ar.sectionId.equalsIgnoreCase("0")) {

			if (ar.chapterId == null || ar.chapterId.equalsIgnoreCase("")
					|| ar.chapterId.equalsIgnoreCase("0")) {
				if (ar.catalogId != null)
					ar.sectionId = ar.catalogId;
			} else {
				ar.sectionId = ar.chapterId;

			}
		}
		ar.type = 8;
		// Same startId:startOffset;endId:endOffset shape that mergeOverlap splits back into the
		// four fields.
		ar.jsonText = ar.startId + ":" + ar.startOffset + ";" + ar.endId + ":" + ar.endOffset;
		ar.pageIndex = -1;
		List<ActionRecord> targets = recordDao
				.querySectionActionRecords(ar.userId, Integer
						.valueOf(ar.sectionId), ar.bookId, "8");
		if (targets != null) {
			boolean res = true;
			// Repeats until a pass merges nothing new. relatedKeys keeps the same target from being
			// merged twice.
			while (res) {
				res = mergeOverlap(ar, targets);

			}
			recordDao.saveActionRecord(ar);
		} else {
			recordDao.saveActionRecord(ar);
		}

	}

	/** 与第一条同版本同章节且范围重叠的笔记合并 */
	private boolean mergeOverlap(ActionRecord ar, List<ActionRecord> targets) {
		boolean res = false;
		// Element ids of the record and of each target must be integer strings, or Integer.valueOf
		// throws.
		int mr = Integer.valueOf(ar.startId);
		int ms = ar.startOffset;
		int mt = Integer.valueOf(ar.endId);
		int mu = ar.endOffset;
		for (int i = 0; i < targets.size(); i++) {
			if (targets.get(i).bookId.equalsIgnoreCase(ar.bookId)
					&& targets.get(i).chapterId.equalsIgnoreCase(ar.chapterId)
					&& targets.get(i).sectionId.equalsIgnoreCase(ar.sectionId)) {

				if (overlapRange(mr, ms, mt, mu,
						Integer
								.valueOf(
								targets.get(i).startId),
						targets.get(i).startOffset, Integer
								.valueOf(
								targets.get(i).endId),
						targets.get(i).endOffset)) {

					if (!StringUtil.isNotNull(ar.relatedKeys)
							|| !Arrays.asList(ar.relatedKeys.split(";")).contains(targets.get(i).recordId)) {

						if (!mergedRange.equalsIgnoreCase(""))
							ar.jsonText = mergedRange;
						String[] os = ar.jsonText.split(";");
						String[] orgs = os[0].split(":");
						String[] ends = os[1].split(":");

						ar.startId = orgs[0];
						ar.startOffset = Integer
								.parseInt(orgs[1]);
						ar.endId = ends[0];
						ar.endOffset = Integer
								.parseInt(ends[1]);
						if (!StringUtil.isNotNull(ar.relatedKeys)
								|| ar.relatedKeys.equalsIgnoreCase(""))
							ar.relatedKeys = targets.get(i).recordId;
						else
							ar.relatedKeys += ";"
									+ targets.get(i).recordId;
						res = true;
						// Only the first newly merged target counts in each pass. Targets that are
						// already merged are skipped.
						break;
					}


				}
			}
		}
		return res;
	}

	/** 判断两个范围是否重叠，重叠时记录合并后的范围 */
	private boolean overlapRange(int mr, int ms, int mt, int mu, int nr,
			int ns, int nt, int nu) {
		boolean res = true;
		// Each position is packed as id * 1000 + offset, which keeps positions in order while
		// offsets stay below 1000. Example: ar 5:10 to 5:40 gives 5010 and 5040, and a target 5:30
		// to 6:2 gives 5030 and 6002; 5010 < 5030 and 5040 >= 5030, so they overlap and
		// mergedRange becomes "5:10;6:2".
		int ms1 = mr * 1000 + ms;
		int mu1 = mt * 1000 + mu;
		int os = nr * 1000 + ns;
		int ou = nt * 1000 + nu;

		if (ms1 >= os) {
			if (ms1 == os) {
				mergedRange = mr + ":" + ms + ";";
				if (mu1 <= ou) {
					mergedRange += nt + ":" + nu;
				} else {
					mergedRange += mt + ":" + mu;
				}
			} else if (ms1 > ou) {
				res = false;
			} else {
				mergedRange = nr + ":" + ns + ";";
				if (mu1 <= ou) {
					mergedRange += nt + ":" + nu;
				} else {
					mergedRange += mt + ":" + mu;
				}
			}
		} else if (ms1 < os) {
			if (mu1 < os) {
				res = false;
			} else {
				mergedRange = mr + ":" + ms + ";";
				if (mu1 <= ou) {
					mergedRange += nt + ":" + nu;
				} else {
					mergedRange += mt + ":" + mu;

				}
			}
		}
		return res;

	}

}
