// Stand-in for AppIntro's ISlideBackgroundColorHolder (com.github.paolorotolo:appintro), not served for
// androidx: a slide that gives its own background colour, which AppIntro2 applies when it shows.
package com.github.paolorotolo.appintro;

public interface ISlideBackgroundColorHolder {
    int getDefaultBackgroundColor();

    void setBackgroundColor(int backgroundColor);
}
