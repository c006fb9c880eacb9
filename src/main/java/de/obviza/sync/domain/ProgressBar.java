/*
 * Carries an element count and an average time per element as a Content item. It does not extend
 * DomainBase and reports a size of zero.
 */
package de.obviza.sync.domain;

public class ProgressBar implements Content {

    /**
     * Content extends Serializable, so this fixed serialVersionUID keeps Java serialization of
     * this class stable.
     */
    private static final long serialVersionUID = 944855160022370249L;
    private int numberOfElements;
    private long averageElementTime;

    public int getNumberOfElements() {
	return numberOfElements;
    }

    public void setNumberOfElements(int numberOfElements) {
	this.numberOfElements = numberOfElements;
    }

    public long getAverageElementsTime() {
	return averageElementTime;
    }

    public void setAverageElementsTime(long averageElementTime) {
	this.averageElementTime = averageElementTime;
    }

    public ProgressBar(int numberOfElements, long averageElementTime) {
	this.numberOfElements = numberOfElements;
	this.averageElementTime = averageElementTime;
    }

    public ProgressBar() {

    }

    @Override
    public int getSize() {
	// Always zero, whatever the fields hold.
	return 0;
    }
}
