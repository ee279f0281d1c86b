// Cloud code of the local Parse server (stubs/parse-server): the functions and triggers that the
// app calls on its backend.

// Similar-dream queries match a dream's keywords, which the app reads but never writes: they are
// the distinct lower-cased words of its title and body (three letters or more) and its tags.
Parse.Cloud.beforeSave('Dream', (request) => {
  const dream = request.object;
  const text = `${dream.get('title') || ''} ${dream.get('body') || ''}`.toLowerCase();
  const words = text.split(/[^\p{L}\p{N}']+/u).filter((word) => word.length >= 3);
  const tags = (dream.get('tags') || []).map((tag) => String(tag).toLowerCase());
  dream.set('keywords', [...new Set([...words, ...tags])]);
});

// A reader reports a dream: the flag is counted on the dream, with who flagged it. The app's
// callback takes a Float, which no JSON number decodes to, so the function answers nothing.
Parse.Cloud.define('flagDream', async (request) => {
  const dream = await new Parse.Query('Dream').get(request.params.objectID, { useMasterKey: true });
  dream.increment('flagCount');
  if (request.user) {
    dream.addUnique('flaggedBy', request.user.id);
  }
  await dream.save(null, { useMasterKey: true });
});
