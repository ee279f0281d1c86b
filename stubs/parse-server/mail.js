// Stand-in for the mail service that sends the Parse server's mails (not to be had here): instead of
// sending a mail it records it, one line of JSON in mail.log in the server's state folder, the folder
// the server runs in (scripts/start-server.sh). A password reset's mail is recorded as to, subject
// and link.
const fs = require('fs');
const path = require('path');

function record(mail) {
  fs.appendFileSync(path.join(process.cwd(), 'mail.log'), JSON.stringify(mail) + '\n');
}

module.exports = {
  // Any other mail, as parse-server writes it.
  sendMail({ to, subject, text }) {
    record({ to, subject, text });
  },
  sendPasswordResetEmail({ link, appName, user }) {
    record({ to: user.get('email'), subject: `Password reset for ${appName}`, link });
  },
};
