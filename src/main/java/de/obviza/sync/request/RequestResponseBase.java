package de.obviza.sync.request;

import de.obviza.sync.domain.ChunkInfo;
import de.obviza.sync.domain.CleanAllContent;
import de.obviza.sync.domain.Content;
import de.obviza.sync.domain.ServerInfo;
import de.obviza.sync.manager.ContentManager;
import de.obviza.sync.processor.Processor;
import de.obviza.sync.serialization.Command;
import de.obviza.sync.serialization.CommandDTO;
import de.obviza.sync.serialization.JsonSerializer;
import de.obviza.util.Log;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

/**
 * The Class RequestResponseBase.
 */
public class RequestResponseBase{
	
	/** The Constant TAG. */
	private static final String TAG = RequestResponseBase.class.getSimpleName();
	
	/** The Constant MAX_ERROR_COUNT. */
	protected static final int MAX_ERROR_COUNT = 2;

	/** The Constant BASE_URL. */
	public static final String BASE_URL = "https://sync1.example/";

	/** The Constant BROADCAST_ACTION. */
	public static final String BROADCAST_ACTION = "com.phase6.SHOWCHANGES";
	
	/** The commands. */
	protected CommandDTO commands;
	
	/** The error attempts. */
	protected int errorAttempts;
	
	/** The processor. */
	protected Processor processor;
	
	/**
	 * Handles server info, chunk info and clean-all content directly.
	 *
	 * @param content the content
	 * @return true, if the content was handled here
	 */
	private boolean processContent(Content content) {
		boolean processed = false;
		
		if (content instanceof ServerInfo) {
			processor.processServerInfo((ServerInfo) content);
			processed = true;
		} else if (content instanceof ChunkInfo) {
			processor.processChunkInfo((ChunkInfo) content);
			processed = true;
		} else if (content instanceof CleanAllContent) {
			ContentManager.processCleanAllContent();
			processed = true;
		}
		
		return processed;
	}
	
	/**
	 * Process response.
	 * 
	 * @param response
	 *            the response
	 */
	public void processResponse(InputStream response) {
		try {
			long t0 = System.currentTimeMillis();
			AndroidJsonSerializer jsonSerializer = new AndroidJsonSerializer();
			commands = jsonSerializer.deserialize(response);
			Log.d("PERF", "Deserializing: " + (System.currentTimeMillis() - t0) + ". Command list size: " + commands.getCommandList().size());
			
			Iterator<Command<Content>> iter = commands.getCommandList().iterator(); 
			while (iter.hasNext()) {
			    Command<Content> cmd = iter.next();
			    if (processContent(cmd.getContent())) {
			    	iter.remove();
	    		}
			}
			
			if (commands.getCommandList().size() > 0) {
				ContentManager.processContentListSyncedNew(commands.getCommandList());
			}
			
			Log.d("PERF", "Total time for processing command list: " + (System.currentTimeMillis() - t0) + ". Command list size: " + commands.getCommandList().size());
			
		} catch (Exception e) {
			Log.e(TAG, "SOMETHING WENT WRONG ", e);
		}

	}

	/**
	 * Gets the command list as string.
	 *
	 * @param commandList the command list
	 * @return the command list as string
	 */
	public String getCommandListAsString(List<Command<Content>> commandList) {
		CommandDTO dto = new CommandDTO();
		dto.setCommandList(commandList);
		JsonSerializer ser = new JsonSerializer();
		return ser.serialize(dto);
	}
}
