/*
 * Carries a chunk's position, as the current chunk number and the last chunk number, in a Content
 * item identified by the inherited id.
 */
package de.obviza.sync.domain;

import de.obviza.sync.serialization.Skip;

public class ChunkInfo extends DomainBase implements Content {
	private int curentChunk;
	private int lastChunkNum;
	@Skip
	private int size;
	
	/**
	 * Sets the id through the DomainBase setter, then stores the two chunk numbers.
	 */
	public ChunkInfo(String id, int curentChunk, int lastChunkNum) {
		super.setId(id);
		this.curentChunk=curentChunk;
		this.lastChunkNum= lastChunkNum;
	}
	
	public ChunkInfo() {
	}

	@Override
	public int getSize() {
		// Returns whatever setSize last stored, 0 until then, unlike Card, which computes its
		// size.
		return this.size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getCurentChunk() {
		return curentChunk;
	}

	public void setCurentChunk(int curentChunkId) {
		this.curentChunk = curentChunkId;
	}

	public int getLastChunkNum() {
		return lastChunkNum;
	}

	public void setLastChunkNum(int lastChunkNum) {
		this.lastChunkNum = lastChunkNum;
	}

}
