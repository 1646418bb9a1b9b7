package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs one HTTP request on the calling thread inside flush() and reports through ValueListener:
 * onResult on success, otherwise onError with a code: 1 non-200 status, 2 cancelled or timed out,
 * 3 SecurityException, 5 ConnectionNotFoundException, 6 IOException, 8 any other exception.
 */
public final class HttpRequest extends ConnectionWrapper {

	private String url;
	private HttpHeader[] headers;
	private HttpHeader[] params;
	private String method;
	private ArrayDumper multipart;
	private Object body;
	private Response response = new Response();
	private ValueListener listener = null;
	
	/**
	 * Stays -1 with the no-argument constructor; it is passed back on every listener call so the
	 * caller can tell requests apart.
	 */
	private int requestId = -1;
	private Object userData = null;
	
	//1min timeout
	private long timeout = 60000;
	/**
	 * Read by onTimeout on the timer thread; once true, a late timeout does nothing.
	 */
	private boolean finished = false;
	private boolean timerEnabled = false;
	
	private Object lock = new Object();
	
	private boolean cancelled = false;
	
	public HttpRequest() {
		
	}
	
	public HttpRequest(int requestId) {
		this.requestId = requestId;
	}
	
	/**
	 * Resets the object to a plain GET, so a reused request does not resend an earlier body or
	 * multipart. The timer is switched off too and only runs if enabled again afterwards.
	 */
	public final void init(String base, HttpHeader[] hdrs, HttpHeader[] params, ValueListener lsnr) {
		url = base;
		method = HttpConnection.GET;
		headers = hdrs;
		//the passed params are not used, request parameters are reset
		this.params = null;
		listener = lsnr;
		body = null;
		multipart = null;
		timerEnabled = false;
	}
	
    /**
     * Blocks until the request completes or fails. Every path closes the connection and ends with
     * System.gc(). A cancel that arrives while onResult runs leads to an onError(2) after the
     * result.
     */
    public final void flush() {
        Response ret = response;
        try {
        	//instantiate timer thread that calls onTimeout if timeout is reached
    		if(timerEnabled) {
    			// The timer runs alongside the request. onTimeout closes the connection, which
    			// makes the blocking call below throw, and the error callbacks then stay silent
    			// because cancelled is set.
    			Thread t= new Thread(new TimerTask(this, timeout));
    			t.start();
    		}
        	
            StringBuffer buffer = new StringBuffer();

            //add params if any
            if (params != null && params.length > 0) {
                for (int i = 0; i < params.length; i++) {
                	if(params[i] != null) {
                		// Name and value are encoded separately so that '=' or '&' inside them
                		// cannot split a pair.
                		buffer.append(URLEncoder.encode(params[i].getName(), "UTF-8"));
                		buffer.append("=");
                		buffer.append(URLEncoder.encode(params[i].getValue(), "UTF-8"));
                		if ((i + 1) < params.length && (params[i + 1] != null)) buffer.append("&");
                	}
                }
            }
            
            //check for cancellation and fire listener if request has been cancelled
            if (cancelled) {
               	if (listener != null) listener.onError(2, requestId);
            } else {
            	//append parameters to url if we use get method
            	StringBuffer requestUrl = new StringBuffer(url);
                // The encoded params are only sent for GET; a POST writes just the body or
                // multipart.
                if(HttpConnection.GET.equals(method) && buffer.length() > 0) {
                	requestUrl.append("?");
                	requestUrl.append(buffer.toString());
                }
            	
            	try {
            		// The final true asks the connection to throw on timeouts instead of blocking
            		// forever.
            		connection = (HttpConnection)Connector.open(requestUrl.toString(), Connector.READ_WRITE, true);
            		
            		//check for cancellation and fire listener if request has been cancelled
            		if (cancelled) {
            			if (listener != null) listener.onError(2, requestId);
            		} else {
            			((HttpConnection)connection).setRequestMethod(method);
            			
            			//add headers if any
            			if (headers != null) {
            				for (int i = 0; i < headers.length; i++) {
            					// Null slots and null values are skipped, so no header is set with
            					// a null value.
            					if(headers[i] == null) continue;
            					String val = headers[i].getValue();
            					if(val == null) continue;
            					((HttpConnection)connection).setRequestProperty(headers[i].getName(), val);
            				}
            			}
            			
            			if (HttpConnection.POST.equals(method)) {
            				try {
            					// With multipart set, writeMultipart opens the stream itself,
            					// because its request properties must be set before the output
            					// stream is opened.
            					if(multipart == null) output = ((HttpConnection)connection).openOutputStream();
            					writeMultipart(output);
            				} finally {
            					// Closed here even if writing throws, and nulled so no later close
            					// touches it again.
            					if(output != null) {
            						output.close();
            						output = null;
            					}
            				}
            			}
            	        	
            			//perform network operation and store status code from server
            			ret.setStatus(((HttpConnection)connection).getResponseCode());		
            	        
            			//check for cancellation and fire listener if request has been cancelled
            			if (cancelled) {
            				if(listener != null) listener.onError(2, requestId);
            			} else {
              	        
            				//output status code for debugging
            				System.out.println("HTTP response code : " + ret.getStatus());
        	        
            				//check for errors
            				if (ret.getStatus() != HttpConnection.HTTP_OK) {
            					if(listener != null) listener.onError(1, requestId);
            				} else {              	        	
            					//check for cancellation and fire listener if request has been cancelled
            					if (cancelled) {
            						if(listener != null) listener.onError(2, requestId);
            					} else {
            						//read all headers first
            						readHeaders((HttpConnection)connection, ret);
        			        
            						//check for cancellation and fire listener if request has been cancelled
            						if (cancelled) {
            							if(listener != null) listener.onError(2, requestId);
            						} else {
            							//read content
            							readBody((HttpConnection)connection, ret);

            							//request is complete, fire listener unless it has been cancelled in the meantime
            							if (listener != null && !cancelled) {
            								try {
            									// Set before onResult so a timer firing during a
            									// slow listener does not cancel a finished request.
            									finished = true;
            									listener.onResult(ret, userData, requestId);
            								} catch (Throwable t) {
            									System.err.println("Uncaught throwable in listener: ");
            									t.printStackTrace();
            								}
            							}
            							// we were canceled in the meantime
            							if(cancelled) {
            								if (listener != null) listener.onError(2, requestId);
            								try {
            									if(connection != null) {
            										close();
            										connection = null;
            									}
            								} catch (IOException e) {
            									e.printStackTrace();
            								}
            							}
            						}
            					}
            				}
            			}
            		}
            	} catch (SecurityException e) { // connector open in protected domain
            		e.printStackTrace();
            		System.out.println(e.toString());
            		
            		if(listener != null && !cancelled) {
            			listener.onError(3, requestId);
            		}
            	} catch (ConnectionNotFoundException e) {
            		//if connection is not found, set it to null to skip connection close
            		e.printStackTrace();
            		System.out.println(e.toString());
            		
            		if (listener != null && !cancelled) {
            			listener.onError(5, requestId);
            		}

            		connection = null;
            	} catch (IOException e) {
            		e.printStackTrace();
            		System.out.println(e.toString());
            		if (listener != null && !cancelled) {
            			listener.onError(6, requestId);
            		}
            	} catch (Exception e) {
            		e.printStackTrace();
            		System.out.println(e.toString());
            		if (listener != null && !cancelled) {
            			listener.onError(8, requestId);
            		}
            	} finally {
            		try {
            			if(connection != null) {
            				close();
            				connection = null;
            			}
            		} catch (IOException e) {
            			e.printStackTrace();
            		}

            		// Marks completion on every path so the timer has nothing left to cancel, then
            		// wakes any thread waiting on lock.
            		finished = true;
            		if(timerEnabled) {
            			notifyWaiter();
            		}
            	}
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            System.out.println(e.toString());
            if(listener != null && !cancelled) {
            	listener.onError(8, requestId);
            }
        } finally {
        	try {
        		if(connection != null) {
        			close();
        			connection = null;
        		}
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        	
			System.gc();
        }
    }

    /**
     * Writes the POST payload: multipart parts if set, then the body if set; with neither it
     * throws. The body is cast to String, so any other type fails with code 8.
     */
    private void writeMultipart(OutputStream ostream) throws IOException {
        OutputStream output = ostream;
    	if (multipart != null) {
            String boundary = null;
            byte[] b = boundary.getBytes();
            byte[] cr = "\r\n".getBytes();
            byte[] dd = "--".getBytes();
            Object[] parts = null;
            // The length is added up before anything is written because content-length has to be
            // set before openOutputStream.
            postLength += b.length + dd.length + cr.length;
            for (int i = 0; i < parts.length; i++) {
                Object[] hdrs = null;
                for (int j = 0; j < hdrs.length; j++) {
                    postLength += ((HttpHeader)hdrs[j]).toString().getBytes().length;
                    postLength += cr.length;
                }
                postLength += cr.length;
                postLength += ((byte[])null).length;
                postLength += cr.length;
                postLength += dd.length;
                postLength += b.length;
                postLength += cr.length;
            }
            postLength += dd.length;
            postLength += b.length;
            postLength += cr.length;
            ((HttpConnection)connection).setRequestProperty("content-type", "multipart/form-data; boundary=" + boundary);
            ((HttpConnection)connection).setRequestProperty("content-length", "" + postLength);
            ((HttpConnection)connection).setRequestProperty("cache-control", "no-transform");
            ((HttpConnection)connection).setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            ((HttpConnection)connection).setRequestProperty("connection", "keep-alive");
            output = ((HttpConnection)connection).openOutputStream();
            writeChunk(output, dd);
            writeChunk(output, b);
            writeChunk(output, cr);
            for (int i = 0; i < parts.length; i++) {
                Object[] hdrs = null;
                for (int j = 0; j < hdrs.length; j++) {
                    writeChunk(output, ((HttpHeader)hdrs[j]).toString().getBytes());
                    writeChunk(output, cr);
                }
                writeChunk(output, cr);
                writeChunk(output, null);
                writeChunk(output, cr);
                writeChunk(output, dd);
                writeChunk(output, b);
                writeChunk(output, cr);
            }
            writeChunk(output, dd);
            writeChunk(output, b);
            writeChunk(output, cr);
        } else if (body == null) {
    		throw new IOException("No data to POST - either context or multipart must be non-null");
    	}
    	
    	if(body != null) {
    		postLength += ((String)body).getBytes().length;
    		writeChunk(output, ((String)body).getBytes());
    	}
    }
    
    /**
     * Writes in slices no larger than getBufferSize() and adds each slice to bytesWritten. With a
     * buffer of 4096, 10000 bytes go out as 4096, 4096 and 1808; the loop ends when nothing is left.
     */
    private void writeChunk(OutputStream os, byte[] b) throws IOException {
        if (b.length <= getBufferSize()) {
            os.write(b);
            bytesWritten += b.length;
            if (listener != null) {
            }
        } else {
            int offset = 0;
            int chunkSize = 0;
            do {
                chunkSize = Math.min(getBufferSize(), b.length - offset);
                if (chunkSize > 0) {
                    os.write(b, offset, chunkSize);
                    offset += chunkSize;
                    bytesWritten += chunkSize;
                    if (listener != null) {
                    }
                }
            } while (chunkSize > 0);
        }
    }
    
    /**
     * Two passes over the same header indexes: the first sizes the array, the second fills it.
     * Both stop at the first index where the key or value is null, and never go past
     * Short.MAX_VALUE.
     */
    private static void readHeaders(HttpConnection cc, Response ret) throws IOException {
        String enc = cc.getEncoding();
        String type = cc.getType();
        
        int size = 0;
        //count headers
        for (int i = 0; i < Short.MAX_VALUE; i++) {
            String key = cc.getHeaderFieldKey(i);
            String val = cc.getHeaderField(i);
            if ((key == null) || (val == null)) {
                break;
            }
            size++;
        }

        HttpHeader[] hdrs = new HttpHeader[size];

        //load headers
        for (int i = 0; i < Short.MAX_VALUE; i++) {
            String key = cc.getHeaderFieldKey(i);
            String val = cc.getHeaderField(i);
            if ((key == null) || (val == null)) {
                break;
            }
            hdrs[i] = new HttpHeader(key, val);
        }
    }

    private void readBody(HttpConnection cc, Response ret) throws IOException {
        int BUFSIZE = getBufferSize();
        //try to read response length
        try {
        	// contentLength becomes the total passed to onProgress; it falls back to 1 when the header
        	// is missing or cannot be read.
        	contentLength = cc.getHeaderFieldInt("content-length", 1);
        } catch (NumberFormatException e) {
        	System.out.println(e.toString());
        	
        	contentLength = 1;
        } catch (IOException e) {
        	System.out.println(e.toString());
        	
        	contentLength = 1;
        } catch (Exception e) {
        	System.out.println(e.toString());
        	System.out.println("Could not retrieve content length.");
        	
        	contentLength = 1;
        }
        
        byte[] bd = new byte[BUFSIZE];

        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;

        try {
        	//open inputstream and check if it's gzipped
        	if(cc == null) throw new ConnectionNotFoundException();

        	InputStream is = cc.openInputStream();
        	// Gzip is detected from the "Content-coding" header, else the standard
        	// "Content-Encoding" one, by its "gzip" prefix only.
        	String contentEncoding = cc.getHeaderField("Content-coding");
        	if (contentEncoding == null) contentEncoding = cc.getHeaderField("Content-Encoding");
        	if (contentEncoding != null && contentEncoding.startsWith("gzip")) {
                is = new GZIPInputStream(is);
        		System.out.println("GZIP encoded stream");
        	}
        	
        	input = is;
        	
        	//new (temp) output stream for reading response in
        	baos = new ByteArrayOutputStream();
        	
        	//read response into output stream
        	int len = 0;
        	// Stops when read returns 0 or -1; bytesRead holds the running byte count.
        	while ((len = is.read(bd)) > 0) {
        		baos.write(bd, 0, len);
        		bytesRead += len;

        		//fire status update if listener has been set
        		if(listener != null) {
        			try {
        				listener.onProgress(bytesRead, contentLength, requestId);
        			} catch (Throwable t) {
        				System.err.println("Uncaught throwable in listener: ");
        				t.printStackTrace();
        			}
        		}
        	}
        	
        	//read stream to byte array
        	ret.setData(baos.toByteArray());

            //read stream to response stream
            bais = new ByteArrayInputStream(baos.toByteArray());
            ret.setUrl(baos.toString());
            ret.setStream(bais);
        } finally {
        	//close input and output streams
        	if(bais != null) bais.close();
        	if(baos != null) baos.close();
        	if(input != null) {
        		input.close();
        		input = null;
        	}
        }
    }
    
    
    private void notifyWaiter() {
    	synchronized(lock) {
    		lock.notify();
    	}
    }
    
    /**
     * Runs on the timer thread. If the request is still in progress it marks it cancelled and
     * closes the connection to unblock flush(). flush() may also report 2 at its next check, so
     * the listener can get code 2 more than once.
     */
    public final void onTimeout() {
		//check if download is still in progress
    	System.out.println("timer alarm!");
		if (finished == false) {
			cancelled = true;
			if(connection != null) {
				try {
					close();
					connection = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(listener != null) listener.onError(2, requestId);
		}
    }
    
    public final void setTimeout(long t) {
    	timeout = t;
    }
    
    public final void setUserData(Object data) {
    	userData = data;
    }
    
    static Object getLock(HttpRequest r) {
    	return r.lock;
    }
    
    static boolean isCancelled(HttpRequest r) {
    	return r.cancelled;
    }
    
    static boolean isFinished(HttpRequest r) {
    	return r.finished;
    }
}
