package com.brirofen.audioconverter.adapter;

import java.util.ArrayList;

public class FileInfo {
	
	public long fileDatetime;
    public String filePath;
	public String fileName;
	
	public enum FileType{
		FILE,DIRECTORY
	}
	public FileType fileType;
	
	/**
	 * The lowercase suffixes, including the dot, of every type accepted for sending.
	 */
	private static ArrayList<String> SEND_SUFFIX = new ArrayList<>();
	static {
		// 필요한 포맷 형식을 추가한다.
		SEND_SUFFIX.add(".ppt");
		SEND_SUFFIX.add(".pptx");
		SEND_SUFFIX.add(".mp4");
		SEND_SUFFIX.add(".mp3");
		SEND_SUFFIX.add(".png");
		SEND_SUFFIX.add(".jpg");
		SEND_SUFFIX.add(".wav");
		SEND_SUFFIX.add(".amr");
		SEND_SUFFIX.add(".txt");
		SEND_SUFFIX.add(".doc");
		SEND_SUFFIX.add(".gif");
		SEND_SUFFIX.add(".rar");
		SEND_SUFFIX.add(".zip");
		SEND_SUFFIX.add(".pdf");
	}
	
	/**
	 * fileDatetime stays 0 with this constructor, so these entries sort as oldest under a
	 * time-based order.
	 */
	public FileInfo(String keyPath,String fileName,boolean isDirectory){
		this.filePath = keyPath;
		this.fileName = fileName;
        this.fileType = isDirectory?FileType.DIRECTORY:FileType.FILE;
	}
	
	public FileInfo(String keyPath,String fileName,boolean isDirectory,long datetime){
		this.filePath = keyPath;
		this.fileName = fileName;
        this.fileType = isDirectory?FileType.DIRECTORY:FileType.FILE;
        this.fileDatetime = datetime;
	}

	public boolean isFileSupportToSend(){
		// A name that ends in "." yields the suffix ".", which is never in the list. A leading
		// dot, as in ".mp3", counts as the extension.
		if (fileName.lastIndexOf(".") < 0) return false; // 무확장자
		String suffix = fileName.substring(fileName.lastIndexOf("."));
		suffix = suffix.toLowerCase();
		// 폴더가 아니고 리스트에 있는 포맷만 확장을 가져온다.
		return !isDirectory() && SEND_SUFFIX.contains(suffix);
	}
		
//		파일을 찾았을 때 파일의 유형 확인하는 부분 시작
		public boolean isDirectory(){
			// This reflects only the flag given at construction, not the current state on disk.
			return fileType == FileType.DIRECTORY;
		}
//		파일을 찾았을 때 파일의 유형 확인하는 부분 끝
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	@Override
	public String toString() {
		return "FileInfo [fileType=" + fileType + ", fileName=" + fileName + ", filePath="
				+ filePath + "]";
	}
	
	
}
