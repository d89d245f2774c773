-- Database schema, run statement by statement by DbManager when the database is first created.
-- Tables and columns are those the DAOs and SQL in src/main/java use: TEXT, INTEGER where the code
-- stores or reads numbers or orders by the column, REAL for the score. Columns that SchemaUpgrader
-- adds are already here, with the type its ALTER gives, so its steps do nothing.
-- QZ_MEMBER_QUESTION is made by SchemaUpgrader (copy of QZ_QUESTION); jpush_history by JPushHistoryDbHelper.

-- app/database: UserDao (_id is the user's uid)
CREATE TABLE USER (
	_id TEXT PRIMARY KEY,
	UserName TEXT,
	UserPsw TEXT,
	LastLoginTime TEXT
);

-- app/database: BookDao; shelf/dao/BookShelfDao; exam/storage/FaqUploader
CREATE TABLE book (
	bookid TEXT,
	bookmajorid TEXT,
	booktopicid TEXT,
	bookmajorname TEXT,
	bookname TEXT,
	bookurl TEXT,
	bookauthor TEXT,
	bookintroauthor TEXT,
	bookpublisher TEXT,
	bookpublishdate TEXT,
	bookpage TEXT,
	bookcontent TEXT,
	bookinitprice TEXT,
	bookprice TEXT,
	bookrecommend TEXT,
	bookcanusecard INTEGER,
	bookoos INTEGER,
	bookisbn TEXT
);

-- app/database: MajorDao (column name spelled "seqence")
CREATE TABLE major (
	majorid TEXT,
	majorname TEXT,
	majorpic TEXT,
	majorseqence INTEGER
);

-- app/database: MoreAppDao
CREATE TABLE moreapp (
	appId TEXT,
	packageName TEXT,
	appName TEXT,
	appNameRecommend TEXT,
	platForm TEXT,
	siteName TEXT,
	downloadLink TEXT,
	appUrl TEXT,
	orderShow INTEGER
);

-- shelf/dao/BookShelfDao
CREATE TABLE book_shelf (
	bookid TEXT,
	uid TEXT,
	isshow INTEGER,
	isbuy INTEGER,
	updatetime TEXT,
	closebookTime TEXT,
	closebookTag TEXT
);

-- shopping/dao/DownloadDao; shelf/dao/BookShelfDao; shelf/download/SqliteDownloadStore
CREATE TABLE book_download (
	uid TEXT,
	bookname TEXT,
	bookid TEXT,
	downloadurl TEXT,
	isdownload INTEGER,
	loadState NUMERIC,
	fileSize NUMERIC,
	downloadsize NUMERIC
);

-- shopping/dao/CartDao
CREATE TABLE shopp_cart (
	bookid TEXT,
	bookname TEXT,
	bookprice TEXT,
	bookoldprice TEXT,
	bookimage TEXT
);

-- push/db/PushMessageStore (message: "0" unread, 1 read)
CREATE TABLE msg_push (
	title TEXT,
	message TEXT,
	updateTime TEXT
);

-- read/data/ReadRecordDao
CREATE TABLE user_action_record (
	pid TEXT,
	oid TEXT,
	sid TEXT,
	chapter_name TEXT,
	chapter_id TEXT,
	date TEXT,
	user_id TEXT,
	book_id TEXT,
	page_index INTEGER,
	position TEXT,
	json_text TEXT,
	type INTEGER,
	content TEXT,
	noteContent TEXT,
	piece_id TEXT,
	piece_name TEXT,
	section_id TEXT
);

-- read/data/NoteDao, Note; ReadRecordDao
CREATE TABLE user_note (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	note_id TEXT,
	submit_date TEXT,
	note_content TEXT,
	book_id TEXT,
	book_name TEXT,
	chapter_id TEXT,
	chapter_name TEXT,
	selection_id TEXT,
	selection_name TEXT,
	oid TEXT
);

-- read/data/ReadRecordDao
CREATE TABLE bookmark (
	book_id TEXT,
	html_index INTEGER,
	pid TEXT,
	content TEXT,
	date TEXT,
	uid TEXT,
	progress TEXT
);

-- read/data/ReadRecordDao
CREATE TABLE read_position_record (
	user_id TEXT,
	book_id TEXT,
	pid TEXT,
	html_index INTEGER,
	progress TEXT
);

-- read/data/ReadRecordDao (widths: JSON array [{"id":..,"width":..}])
CREATE TABLE book_pageInfo (
	book_id TEXT,
	text_size TEXT,
	widths TEXT
);

-- faq/db/FaqDao; read/data/ReadRecordDao
CREATE TABLE user_faq (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	faq_id TEXT,
	submit_date TEXT,
	faq_content TEXT,
	answer_content TEXT,
	answer_date TEXT,
	is_answer TEXT,
	answerer TEXT,
	book_id TEXT,
	book_name TEXT,
	chapter_id TEXT,
	chapter_name TEXT,
	selection_id TEXT,
	selection_name TEXT,
	quote_content TEXT,
	question_id TEXT,
	is_read TEXT,
	faq_type TEXT,
	is_draft TEXT,
	oid TEXT,
	old_content TEXT,
	is_topic TEXT,
	topic_id TEXT,
	start_ptag TEXT,
	start_position TEXT,
	end_ptag TEXT,
	end_position TEXT,
	piece_id TEXT,
	piece_name TEXT
);

-- exam/storage/FaqUploader (names of chapters and sections)
CREATE TABLE chapter (
	id TEXT,
	name TEXT
);

CREATE TABLE section (
	id TEXT,
	name TEXT
);

-- exam/storage/QuestionDao
CREATE TABLE QZ_QUESTION (
	questionid TEXT,
	quesTypeID INTEGER,
	createTime TEXT,
	limitMinute TEXT,
	lecture TEXT,
	status TEXT,
	answer TEXT,
	score REAL,
	splitScore TEXT,
	creator TEXT,
	content TEXT,
	modifyStatus TEXT,
	parentID TEXT,
	quesViewType TEXT,
	optNum TEXT,
	paperid TEXT,
	chapterid TEXT,
	ebookid TEXT,
	analysis TEXT,
	sequence NUMERIC,
	sectionID TEXT,
	user_answer TEXT,
	uid NUMERIC
);

-- exam/storage/QuestionDao
CREATE TABLE QZ_QUESTION_OPTION (
	questionID TEXT,
	quesOption TEXT,
	quesValue TEXT,
	sequence INTEGER
);

-- exam/storage/QuestionTypeDao
CREATE TABLE QZ_QUESTION_TYPE (
	quesTypeID TEXT,
	createTime TEXT,
	paperTypeName TEXT,
	quesViewType TEXT,
	status TEXT,
	description TEXT,
	sequence TEXT,
	viewTypeName TEXT,
	creator TEXT
);

-- exam/storage/QuestionDao
CREATE TABLE QZ_PAPER_PART (
	paperID TEXT,
	partID TEXT,
	partName TEXT,
	sequence INTEGER,
	quesViewType TEXT
);

CREATE TABLE QZ_PAPER_QUESTION (
	questionID TEXT,
	paperID TEXT,
	partID TEXT,
	sequence INTEGER
);

-- exam/storage/QuestionDao: mistakes and favourites; same columns in the same order (read with UNION ALL SELECT *)
CREATE TABLE QZ_MEMBER_MIS_QUES (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	questionID TEXT,
	chapterID TEXT,
	userID TEXT,
	createTime TEXT,
	bookID TEXT,
	chapterName TEXT,
	sectionID TEXT,
	sectionName TEXT,
	isRecycle INTEGER,
	isUpload TEXT,
	user_answer TEXT,
	isDelete INTEGER
);

CREATE TABLE QZ_MEMBER_FAV_QUES (
	_id INTEGER PRIMARY KEY AUTOINCREMENT,
	questionID TEXT,
	chapterID TEXT,
	userID TEXT,
	createTime TEXT,
	bookID TEXT,
	chapterName TEXT,
	sectionID INTEGER,
	sectionName TEXT,
	isRecycle INTEGER,
	isUpload INTEGER,
	user_answer TEXT,
	isDelete INTEGER
);

-- exam/storage/QuestionDao
CREATE TABLE QZ_MEMBER_ERROR_RECORD (
	uid TEXT,
	questionID TEXT,
	user_answer TEXT,
	createTime TEXT,
	ebookID TEXT,
	sectionID TEXT,
	sectionName TEXT,
	chapterID TEXT,
	chapterName TEXT
);

CREATE TABLE QZ_MEMBER_UPDATE_TIME (
	uid TEXT,
	updateTime TEXT
);

CREATE TABLE QZ_MEMBER_EBOOK (
	uid TEXT,
	ebookID TEXT,
	ebookName TEXT,
	ebookIcon TEXT,
	quesCnt INTEGER
);

CREATE TABLE QZ_MEMBER_CHAPTER (
	uid TEXT,
	ebookID TEXT,
	chapterID TEXT,
	chapterName TEXT,
	quesCnt INTEGER
);

CREATE TABLE QZ_MEMBER_SECTION (
	uid TEXT,
	chapterID TEXT,
	sectionID TEXT,
	sectionName TEXT,
	quesCnt INTEGER
);
