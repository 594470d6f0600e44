package com.telrivel.peacantdoctor.event;

public class FourIntHolder {
    public int first;
	public int second;
    public int third;
    public int fourth;

    // The leading argument is accepted but not stored.
    public FourIntHolder(int ignored, int first, int second, int third, int fourth) {
        // Fields get arguments two to five by name, so the assignment order does not matter.
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
    }
}
